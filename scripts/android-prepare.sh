#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources), right after dependency:copy-dependencies
# has copied every AAR of the dependency tree to <target>/aar/<scope>/.
#   1. AARs: classes.jar of each compile/runtime AAR is unpacked into target/classes, of each test AAR
#      (androidx.test:monitor, ...) into target/test-classes, where javac and surefire see the classes.
#   2. aapt: src/main/res + src/main/AndroidManifest.xml (+ the AARs' res/) ->
#      <target>/generated-sources/r/demo/R.java (+ R.java of each AAR package that has resources)
#      and <target>/resources.ap_, the resource package Robolectric loads (see test_config.properties).
# Usage: android-prepare.sh <target dir> <framework-res.apk> <java.home>
set -euo pipefail
shopt -s nullglob
target=$1 framework=$2 jar=$3/bin/jar

command -v aapt >/dev/null && [ -f "$framework" ] ||
  { echo "need aapt and $framework: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$target/generated-sources/r" "$target/classes" "$target/test-classes"

res=() pkgs=()
for aar in "$target"/aar/compile/*.aar "$target"/aar/runtime/*.aar; do
  lib=$target/aar-unpacked/$(basename "$aar" .aar)
  rm -rf "$lib" && mkdir -p "$lib"
  (cd "$lib" && "$jar" xf "$aar" classes.jar res AndroidManifest.xml)
  (cd "$target/classes" && "$jar" xf "$lib/classes.jar")
  if [ -n "$(ls -A "$lib/res" 2>/dev/null)" ]; then   # library code reads its own R (android.support.compat.R)
    res+=(-S "$lib/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n1)")
  fi
done
for aar in "$target"/aar/test/*.aar; do
  (cd "$target/test-classes" && "$jar" xf "$aar" classes.jar && "$jar" xf classes.jar && rm classes.jar)
done

extra=()
[ ${#pkgs[@]} -eq 0 ] || extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
# The first -S wins on a clash, so the app's resources override the libraries'.
# aapt needs the -J and -F directories to exist (a missing -F directory is reported, yet exits 0).
aapt package -f -m --auto-add-overlay --custom-package demo "${extra[@]}" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
test -s "$target/resources.ap_"

// Stand-in for the LayaAir runtime's host-proxy interface: the host (demo.RuntimeProxy) hands one to
// the engine; the stand-in engine only keeps it, so it declares no members.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}

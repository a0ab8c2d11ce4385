/*
 * A callback the game implements to learn that start-up is done.
 */
package cn.m4399.operate;

/**
 * The game's listener of {@link OperateCenter#init}: told once, when the start-up has recorded
 * its result.
 */
public interface InitListener {
    void onInitFinished();
}

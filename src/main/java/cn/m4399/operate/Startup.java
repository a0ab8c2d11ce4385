/*
 * Gets the shared FloatingController, attaches it and then makes it visible, in that order.
 */
package cn.m4399.operate;

/**
 * Services that run once setup is done: the floating ball follows the logged-in user from now on.
 */
class Startup {
    void start() {
        FloatingController controller = FloatingController.getInstance();
        controller.attach();
        controller.setVisible(true);
    }
}

package net.dravator.onelogin;

/**
 * Resumes post-login navigation after the lottery dialog has gone.
 */
class OneLoginView$8$1 implements Runnable {

    public final OneLoginView$8 parent;

    public OneLoginView$8$1(OneLoginView$8 this$1) {
        parent = this$1;
    }

    @Override
    public final void run() {
        OneLoginView.navigateAfterLogin(parent.view);
    }
}

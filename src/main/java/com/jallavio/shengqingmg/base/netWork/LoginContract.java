package com.jallavio.shengqingmg.base.netWork;

/**
 * What a screen that talks to the app's server gets back from PressenterImpl.
 */
public interface LoginContract {
    /**
     * Both methods are called on the main thread, and only while the view is attached.
     */
    interface IView {
        /**
         * The call failed or its reply could not be read.
         */
        void fail(String error);

        /**
         * The parsed reply, of the type the call asked for.
         */
        void requesta(Object object);
    }
}

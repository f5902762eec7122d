package com.jallavio.shengqingmg.web;

/**
 * The start-up switch stored in LeanCloud as a UserBean object, as JSON.toJSONString gives it.
 */
public class NewLeanBean {
    /**
     * This is null when the JSON has no serverData. A missing isshow reads as 0, which leads to
     * sign-in.
     */
    private ServerData serverData;

    public ServerData getServerData() {
        return serverData;
    }

    public static class ServerData {
        /**
         * 1 sends the start to the web page at url; anything else to the sign-in screen.
         */
        private int isshow;
        private String url;

        public int getIsshow() {
            return isshow;
        }

        public String getUrl() {
            return url;
        }
    }
}

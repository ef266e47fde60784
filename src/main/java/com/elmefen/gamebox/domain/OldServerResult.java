/*
 * Holds an int total_page and a list of ServerBean entries; total_page reads 0 and the list reads
 * null when unset.
 */
package com.elmefen.gamebox.domain;

import java.util.List;

public class OldServerResult {
    private int total_page;
    private List<ServerBean> server;

    public int getTotal_page() {
        return total_page;
    }

    public List<ServerBean> getServer() {
        return server;
    }

    /**
     * One server-opening entry: the fields of NewServerResult.
     */
    public static class ServerBean extends NewServerResult {
    }
}

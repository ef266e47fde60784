/*
 * Single-method contract taking a string flag for binding a service.
 */
package com.elmefen.gamebox.myinterface;

public interface VersionUpdateImpl {
    void bindService(String flag);
}

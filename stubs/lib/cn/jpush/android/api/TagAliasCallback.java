/*
 * Stand-in for the JPush client's TagAliasCallback (push service, not to be had here): the answer
 * to setting tags; code 0 is success. Own code.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}

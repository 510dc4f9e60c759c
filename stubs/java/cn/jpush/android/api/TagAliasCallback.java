// Stand-in for JPush's TagAliasCallback (the push SDK is not served): result of an alias/tag binding.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** resultCode 0 means success. */
    void gotResult(int resultCode, String alias, Set<String> tags);
}

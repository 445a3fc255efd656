/*
 * Stand-in for NetEase IM UIKit's RecentContactsCallback (not served): what the host does when a
 * session of the list is tapped.
 */
package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {

    void onItemClick(RecentContact recent);
}

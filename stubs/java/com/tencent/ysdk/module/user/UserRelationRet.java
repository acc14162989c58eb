// Stand-in for the YSDK app-store SDK (not served by any registry): a relation query result.
package com.tencent.ysdk.module.user;

public class UserRelationRet {
    public int flag;
}

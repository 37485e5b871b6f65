package cn.dradedex.runlake.huanxin;

/**
 * 环信好友(聊天联系人),作为好友列表Map的值
 */
public class User {
}

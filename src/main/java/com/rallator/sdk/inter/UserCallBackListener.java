package com.rallator.sdk.inter;

/**
 * 账号系统回调接口，返回登陆结果
 */
public interface UserCallBackListener {
    /**
     * 登陆成功后，返回以下登陆信息
     * @param userId 用户ID
     * @param tstamp 登录时间戳
     * @param sign 登录签名
     * @param userName 用户名
     * @param password 密码，没有时为空串
     */
    public void onLoginSuccess(int userId, int tstamp, String sign, String userName, String password);

    /**
     * 登陆失败的回调
     * @param message 登录失败的提示信息
     */
    public void onLoginFailed(String message);

    /**
     * 登出的回调
     */
    public void onLogout();
}

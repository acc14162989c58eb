package com.rallator.sdk.inter;

/**
 * 账号系统回调接口，返回登陆结果
 */
public interface UserCallBackListener {
    /**
     * 登陆成功后，返回以下登陆信息
     * @param userId 用户ID
     * @param isMobile 登录方式
     * @param message 返回成功的信息，如：登陆成功
     * @param userName 用户名
     * @param token 验证用户是否登录成功的token
     */
    public void onLoginSuccess(int userId, int isMobile, String message, String userName, String token);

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

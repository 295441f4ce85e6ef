/*
 * Forwards SDK requests by reflection to the business class named in BUSINESSNAME. Each public
 * method maps to a declared method of the same name on that class, taking either (String, Object)
 * or (String, String, Object). The first String is the callback's class name, followed by the
 * optional request packet and the callback itself. The single instance comes from a private enum,
 * and every reflective failure reaches the callback as a fixed JSON error.
 */
package com.evrerel.universalapp.sdk;

import java.lang.reflect.Method;

/**
 * 公共组件的接口类
 */
public class CmccPublicSdkUtil {

    /**
     * 单例，私有构造
     */
    private CmccPublicSdkUtil() {
        // BUSINESSNAME is final, so this constructor is the only place it is set. The enum
        // constant is what calls this constructor.
        BUSINESSNAME = "com.leadeon.cmcc.core.util.CmccPublicSdkBusiness";
    }


    /**
     * 单例获取本类的引用
     */
    public static CmccPublicSdkUtil getInstance() {
        // Delegates to the enum constant, whose instance is created when the enum class
        // initializes. The JVM does that once, so no lock is needed here.
        return CommonSdkUtilEnum.INSTANCE.getInstance();
    }

    /**
     * sdk扩展方法回调：大数据
     *
     * @param param    :请求参数
     * @param callBack ：回调接口
     */
    public void webtrendsStatistics(String param, CmccPublicSdkCallBack callBack) {
        invokeMethodWithParam("webtrendsStatistics", param, callBack);
    }

    /**
     * sdk扩展方法回调：检查session
     * 参数: 无参数
     * @param callBack :回调接口
     */
    public void checkSession(CmccPublicSdkUtil.CmccPublicSdkCallBack callBack) {
        invokeMethod("checkSession", callBack);
    }

    /**
     * sdk扩展方法回调：清空sessionid
     * 参数: 无参数
     * @param callBack  ：回调接口
     */
    public void sessionInvalid(CmccPublicSdkUtil.CmccPublicSdkCallBack callBack) {
        invokeMethod("sessionInvalid", callBack);

    }

    /**
     * sdk扩展方法回调：获取用户信息
     * 参数 ：无参数
     * @param callBack   :回调接口
     */
    public void getUserInfo(CmccPublicSdkUtil.CmccPublicSdkCallBack callBack) {
        invokeMethod("getUserInfo", callBack);

    }

    /**
     * sdk扩展方法回调：扫一扫
     * 参数 无参数
     * @param callBack :回调接口
     */
    public void qrScan(CmccPublicSdkUtil.CmccPublicSdkCallBack callBack) {
        invokeMethod("qrScan", callBack);

    }

    /**
     * sdk扩展方法回调：接口预处理
     * @param packet   :请求参数
     * @param callBack :回调接口
     */
    public void checkUid(String packet, CmccPublicSdkCallBack callBack) {
        invokeMethodWithParam("checkUid", packet, callBack);
    }

    /**
     * sdk扩展方法回调处理
     *
     * @param methodName     :功能对应的方法名
     * @param callBackMethod :回调用的类方法
     */
    private void invokeMethod(String methodName, CmccPublicSdkCallBack callBackMethod) {
        Class[] parameterTypes = new Class[]{String.class, Object.class};
        Object[] parameterValues = new Object[]{callBackMethod.getClass().getName(), callBackMethod};
        try {
            // The lookup covers only methods declared on the class itself, so inherited methods
            // are not found. setAccessible lets a private target be called.
            Method m = Class.forName(BUSINESSNAME).getDeclaredMethod(methodName, parameterTypes);
            if (!m.isAccessible()) {
                m.setAccessible(true);
            }
            // A new instance is made with the no-argument constructor on every call, so instance
            // state does not carry over between requests made this way.
            m.invoke(Class.forName(BUSINESSNAME).newInstance(), parameterValues);
        } catch (Exception e) {
            // This catch covers lookup, instantiation and access failures, and also exceptions
            // thrown inside the target, which arrive wrapped in InvocationTargetException. Each of
            // these produces the same errorCode -1 JSON.
            callBackMethod.responseCallBack("{\"errorCode\":\"-1\",\"errorDes\":\"出现错误\"}");
            e.printStackTrace();
        }
    }

    /**
     * sdk扩展方法回调处理
     *
     * @param methodName     :功能对应的方法名
     * @param packet         :请求参数
     * @param callBackMethod :回调用的类方法
     */
    private void invokeMethodWithParam(String methodName, String packet, CmccPublicSdkCallBack callBackMethod) {
        Class[] parameterTypes = new Class[]{String.class, String.class, Object.class};
        // Works like invokeMethod, except the request packet sits between the callback's class
        // name and the callback.
        Object[] parameterValues = new Object[]{callBackMethod.getClass().getName(), packet, callBackMethod};
        try {
            Method m = Class.forName(BUSINESSNAME).getDeclaredMethod(methodName, parameterTypes);
            if (!m.isAccessible()) {
                m.setAccessible(true);
            }
            m.invoke(Class.forName(BUSINESSNAME).newInstance(), parameterValues);
        } catch (Exception e) {
            callBackMethod.responseCallBack("{\"errorCode\":\"-1\",\"errorDes\":\"出现错误\"}");
            e.printStackTrace();
        }
    }

    public interface CmccPublicSdkCallBack {
        /**
         * sdk的扩展接口的返回结果
         *
         * @param responseValue :接口的返回值json串
         */
        void responseCallBack(String responseValue);
    }

    /**
     * 枚举
     */
    private enum CommonSdkUtilEnum {
        INSTANCE;

        private CmccPublicSdkUtil commonSdkUtil;

        CommonSdkUtilEnum() {
            commonSdkUtil = new CmccPublicSdkUtil();
        }

        public CmccPublicSdkUtil getInstance() {
            return commonSdkUtil;
        }
    }

    /**
     * 业务层类名
     */
    private final String BUSINESSNAME;
}

/*
 * Keeps one chosen base domain per backend service and rewrites request URLs to use it. checkHost
 * reads the candidate domain list from DomainConfig and starts eight independent probe chains, one
 * per service; each chain hands its probe URL, the domain list and its own retry index to
 * RequestManager.checkHostByGet, and on any failure advances that index and probes again. The host
 * field a chain owns ends up as BASE_DOMAIN (index -1) or as the candidate at the first index
 * whose check passed. replaceHost reads those fields, so URLs built before a chain passes keep
 * BASE_DOMAIN, and the single enum constant makes hosts and indices process-wide shared state.
 */
package com.peltetra.msdk.api;

import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.means.OutilString;
import com.peltetra.utils.LogUtil;

import org.json.JSONObject;

public enum HostChecker {
    INSTANCE;

    /**
     * Current domain for each service. Each one starts as BASE_DOMAIN, is overwritten only by the
     * success branch of its own check chain, and is then read by replaceHost. They are plain
     * public fields, so other code can also assign them directly.
     */
    public String HOST_MANAGE = OutilString.BASE_DOMAIN;
    public String HOST_USER = OutilString.BASE_DOMAIN;
    public String HOST_API = OutilString.BASE_DOMAIN;
    public String HOST_MESSAGE = OutilString.BASE_DOMAIN;
    public String HOST_PAY = OutilString.BASE_DOMAIN;
    public String HOST_WEIXIN = OutilString.BASE_DOMAIN;
    public String HOST_UNION_USER = OutilString.BASE_DOMAIN;
    public String HOST_UNION_PAY = OutilString.BASE_DOMAIN;

    /**
     * Index into the domain array that each chain is probing. The value -1 stands for BASE_DOMAIN,
     * as the success branches map it. Indices only ever increase and nothing here resets them, so
     * a later checkHost call resumes each chain from where its last one stopped rather than from
     * -1.
     */
    private int retryHostManageIndex = -1;
    private int retryHostUserIndex = -1;
    private int retryHostApiIndex = -1;
    private int retryHostMessageIndex = -1;
    private int retryHostPayIndex = -1;
    private int retryHostWeixinIndex = -1;
    private int retryHostUnionUserIndex = -1;
    private int retryHostUnionPayIndex = -1;

    /**
     * Static flag that every replaceHost call overwrites. It is true only if that call returned a
     * URL different from its input, so it reflects just the latest call and not whether checkHost
     * has run.
     */
    public static Boolean isChecked = false;

    /**
     * Results arrive through the request callbacks, not as a return value. Each chain carries on
     * from its own callbacks, and this method does not wait for any of them.
     */
    public void checkHost() {
        String[] domainArray = DomainConfig.INSTANCE.getDomains();
        // A null or empty list skips every check, so all hosts keep their current value, which is
        // initially BASE_DOMAIN.
        if (null != domainArray && domainArray.length != 0) {
            checkHostManage(domainArray);
            checkHostUser(domainArray);
            checkHostApi(domainArray);
            checkHostMessage(domainArray);
            checkHostPay(domainArray);
            checkHostWeixin(domainArray);
            checkHostUnionUser(domainArray);
            checkHostUnionPay(domainArray);
        }
    }

    /**
     * Each branch tests baseUrl for that service's OutilString marker. If the marker is present,
     * every occurrence of BASE_DOMAIN in baseUrl (not in the running newUrl) is replaced with that
     * service's host field. So when several markers match, only the last matching branch in this
     * order counts. baseUrl must not be null, since contains is called on it.
     */
    public String replaceHost(String baseUrl) {
        String newUrl = baseUrl;
        if(baseUrl.contains(OutilString.HOST_MANAGE)) {
            newUrl = baseUrl.replace(OutilString.BASE_DOMAIN, HOST_MANAGE);
        }
        if(baseUrl.contains(OutilString.HOST_USER)) {
            newUrl = baseUrl.replace(OutilString.BASE_DOMAIN, HOST_USER);
        }
        if(baseUrl.contains(OutilString.HOST_API)) {
            newUrl = baseUrl.replace(OutilString.BASE_DOMAIN, HOST_API);
        }
        if(baseUrl.contains(OutilString.HOST_MESSAGE)) {
            newUrl = baseUrl.replace(OutilString.BASE_DOMAIN, HOST_MESSAGE);
        }
        if(baseUrl.contains(OutilString.HOST_PAY)) {
            newUrl = baseUrl.replace(OutilString.BASE_DOMAIN, HOST_PAY);
        }
        if(baseUrl.contains(OutilString.HOST_WEIXIN)) {
            newUrl = baseUrl.replace(OutilString.BASE_DOMAIN, HOST_WEIXIN);
        }
        if(baseUrl.contains(OutilString.HOST_UNION_USER)) {
            newUrl = baseUrl.replace(OutilString.BASE_DOMAIN, HOST_UNION_USER);
        }
        if(baseUrl.contains(OutilString.HOST_UNION_PAY)) {
            newUrl = baseUrl.replace(OutilString.BASE_DOMAIN, HOST_UNION_PAY);
        }

        // Example: a URL holding the OutilString.HOST_PAY marker while the HOST_PAY field is still
        // BASE_DOMAIN comes back unchanged and sets the flag false. After the pay chain has
        // switched HOST_PAY to domainArray[1], BASE_DOMAIN is replaced and the flag becomes true.
        // A URL that matches no marker also leaves it false.
        isChecked = !baseUrl.equals(newUrl);
        return newUrl;
    }

    /**
     * Probe chain for HOST_MANAGE, and the pattern every other check method repeats with its own
     * field and index. A body whose JSON status is true fixes the host. A false status, an
     * unparsable body, an error or a timeout each advance the index and call this method again, so
     * the chain only stops advancing once a check passes.
     */
    private void checkHostManage(final String[] domainArray) {
        RequestManager.getInstance().checkHostByGet(OutilString.CHECK_HOST_MANAGE_HIJACK, domainArray, retryHostManageIndex, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    // optBoolean gives false when the status key is missing, so a well-formed body
                    // without it counts as a failed check.
                    if (json.optBoolean("status")) {
                        // Example: with domains {a, b}, if the check at index -1 fails once, the
                        // index becomes 0. If that check then passes, HOST_MANAGE becomes a. A
                        // pass on the first try keeps BASE_DOMAIN.
                        HOST_MANAGE = retryHostManageIndex == -1 ? OutilString.BASE_DOMAIN : domainArray[retryHostManageIndex];
                        LogUtil.d("gohsdk","HOST_MANAGE[" + retryHostManageIndex + "] = " + HOST_MANAGE);
                    } else {
                        retryHostManageIndex++;
                        checkHostManage(domainArray);
                    }
                } catch (Exception e) {
                    LogUtil.d("gohsdk","CheckHostManageException: " + e.toString());
                    retryHostManageIndex++;
                    checkHostManage(domainArray);
                }
            }

            // Request errors and timeouts move on to the next domain exactly as a failed status
            // does.
            @Override
            public void onRequestError(String msg) {
                retryHostManageIndex++;
                checkHostManage(domainArray);
            }

            @Override
            public void onRequestTimeout(String msg) {
                retryHostManageIndex++;
                checkHostManage(domainArray);
            }
        });
    }

    /**
     * Same chain as checkHostManage, for HOST_USER with its own retry index; here parse failures
     * are logged at error level.
     */
    private void checkHostUser(final String[] domainArray) {
        RequestManager.getInstance().checkHostByGet(OutilString.CHECK_HOST_USER_HIJACK, domainArray, retryHostUserIndex, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    if (json.optBoolean("status")) {
                        HOST_USER = retryHostUserIndex==-1?OutilString.BASE_DOMAIN:domainArray[retryHostUserIndex];
                        LogUtil.d("gohsdk","HOST_USER[" + retryHostUserIndex + "] = " + HOST_USER);
                    } else {
                        retryHostUserIndex++;
                        checkHostUser(domainArray);
                    }
                } catch (Exception e) {
                    LogUtil.e("gohsdk","CheckHostUserException: " + e.toString());
                    retryHostUserIndex++;
                    checkHostUser(domainArray);
                }
            }

            @Override
            public void onRequestError(String msg) {
                retryHostUserIndex++;
                checkHostUser(domainArray);
            }

            @Override
            public void onRequestTimeout(String msg) {
                retryHostUserIndex++;
                checkHostUser(domainArray);
            }
        });
    }

    /**
     * Same chain for HOST_API; every success callback is also logged before the body is parsed.
     */
    private void checkHostApi(final String[] domainArray) {
        RequestManager.getInstance().checkHostByGet(OutilString.CHECK_HOST_API_HIJACK, domainArray,retryHostApiIndex, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String msg) {
                LogUtil.e("gohsdk","onRequestSuccess");
                try {
                    JSONObject json = new JSONObject(msg);
                    if (json.optBoolean("status")) {
                        HOST_API = retryHostApiIndex==-1?OutilString.BASE_DOMAIN:domainArray[retryHostApiIndex];
                        LogUtil.d("gohsdk","HOST_API[" + retryHostApiIndex + "] = " + HOST_API);
                    } else {
                        retryHostApiIndex++;
                        checkHostApi(domainArray);
                    }
                } catch (Exception e) {
                    LogUtil.e("gohsdk","CheckHostApiException: " + e.toString());
                    retryHostApiIndex++;
                    checkHostApi(domainArray);
                }
            }

            @Override
            public void onRequestError(String msg) {
                retryHostApiIndex++;
                checkHostApi(domainArray);
            }

            @Override
            public void onRequestTimeout(String msg) {
                retryHostApiIndex++;
                checkHostApi(domainArray);
            }
        });
    }

    /**
     * Same chain for HOST_MESSAGE, independent of the other services' indices.
     */
    private void checkHostMessage(final String[] domainArray) {
        RequestManager.getInstance().checkHostByGet(OutilString.CHECK_HOST_MESSAGE_HIJACK, domainArray,retryHostMessageIndex, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    if (json.optBoolean("status")) {
                        HOST_MESSAGE = retryHostMessageIndex==-1?OutilString.BASE_DOMAIN:domainArray[retryHostMessageIndex];
                        LogUtil.d("gohsdk","HOST_MESSAGE[" + retryHostMessageIndex + "] = " + HOST_MESSAGE);
                    } else {
                        retryHostMessageIndex++;
                        checkHostMessage(domainArray);
                    }
                } catch (Exception e) {
                    LogUtil.e("gohsdk","CheckHostMessageException: " + e.toString());
                    retryHostMessageIndex++;
                    checkHostMessage(domainArray);
                }
            }

            @Override
            public void onRequestError(String msg) {
                retryHostMessageIndex++;
                checkHostMessage(domainArray);
            }

            @Override
            public void onRequestTimeout(String msg) {
                retryHostMessageIndex++;
                checkHostMessage(domainArray);
            }
        });
    }

    /**
     * Same chain for HOST_PAY; request errors are additionally logged before retrying.
     */
    private void checkHostPay(final String[] domainArray) {
        RequestManager.getInstance().checkHostByGet(OutilString.CHECK_HOST_PAY_HIJACK, domainArray,retryHostPayIndex, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    if (json.optBoolean("status")) {
                        HOST_PAY = retryHostPayIndex==-1?OutilString.BASE_DOMAIN:domainArray[retryHostPayIndex];
                        LogUtil.d("gohsdk","HOST_PAY[" + retryHostPayIndex + "] = " + HOST_PAY);
                    } else {
                        retryHostPayIndex++;
                        checkHostPay(domainArray);
                    }
                } catch (Exception e) {
                    LogUtil.e("gohsdk","CheckHostPayException: " + e.toString());
                    retryHostPayIndex++;
                    checkHostPay(domainArray);
                }
            }

            @Override
            public void onRequestError(String msg) {
                LogUtil.e("gohsdk","onRequestError");
                retryHostPayIndex++;
                checkHostPay(domainArray);
            }

            @Override
            public void onRequestTimeout(String msg) {
                retryHostPayIndex++;
                checkHostPay(domainArray);
            }
        });
    }

    /**
     * Same chain for HOST_WEIXIN.
     */
    private void checkHostWeixin(final String[] domainArray) {
        RequestManager.getInstance().checkHostByGet(OutilString.CHECK_HOST_WEIXIN_HIJACK, domainArray,retryHostWeixinIndex, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    if (json.optBoolean("status")) {
                        HOST_WEIXIN = retryHostWeixinIndex==-1?OutilString.BASE_DOMAIN:domainArray[retryHostWeixinIndex];
                        LogUtil.d("gohsdk","HOST_WEIXIN[" + retryHostWeixinIndex + "] = " + HOST_WEIXIN);
                    } else {
                        retryHostWeixinIndex++;
                        checkHostWeixin(domainArray);
                    }
                } catch (Exception e) {
                    LogUtil.e("gohsdk","CheckHostWeixinException: " + e.toString());
                    retryHostWeixinIndex++;
                    checkHostWeixin(domainArray);
                }
            }

            @Override
            public void onRequestError(String msg) {
                retryHostWeixinIndex++;
                checkHostWeixin(domainArray);
            }

            @Override
            public void onRequestTimeout(String msg) {
                retryHostWeixinIndex++;
                checkHostWeixin(domainArray);
            }
        });
    }

    /**
     * Same chain for HOST_UNION_USER.
     */
    private void checkHostUnionUser(final String[] domainArray) {
        RequestManager.getInstance().checkHostByGet(OutilString.CHECK_HOST_UNION_USER_HIJACK, domainArray,retryHostUnionUserIndex, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    if (json.optBoolean("status")) {
                        HOST_UNION_USER = retryHostUnionUserIndex==-1?OutilString.BASE_DOMAIN:domainArray[retryHostUnionUserIndex];
                        LogUtil.d("gohsdk","HOST_UNION_USER[" + retryHostUnionUserIndex + "] = " + HOST_UNION_USER);
                    } else {
                        retryHostUnionUserIndex++;
                        checkHostUnionUser(domainArray);
                    }
                } catch (Exception e) {
                    LogUtil.e("gohsdk","CheckHostUnionUserException: " + e.toString());
                    retryHostUnionUserIndex++;
                    checkHostUnionUser(domainArray);
                }
            }

            @Override
            public void onRequestError(String msg) {
                retryHostUnionUserIndex++;
                checkHostUnionUser(domainArray);
            }

            @Override
            public void onRequestTimeout(String msg) {
                retryHostUnionUserIndex++;
                checkHostUnionUser(domainArray);
            }
        });
    }

    /**
     * Same chain for HOST_UNION_PAY; apart from the domain array it shares no state with the other
     * seven chains.
     */
    private void checkHostUnionPay(final String[] domainArray) {
        RequestManager.getInstance().checkHostByGet(OutilString.CHECK_HOST_UNION_PAY_HIJACK, domainArray,retryHostUnionPayIndex, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    if (json.optBoolean("status")) {
                        HOST_UNION_PAY = retryHostUnionPayIndex==-1?OutilString.BASE_DOMAIN:domainArray[retryHostUnionPayIndex];
                        LogUtil.d("gohsdk","HOST_UNION_PAY[" + retryHostUnionPayIndex + "] = " + HOST_UNION_PAY);
                    } else {
                        retryHostUnionPayIndex++;
                        checkHostUnionPay(domainArray);
                    }
                } catch (Exception e) {
                    LogUtil.e("gohsdk","CheckHostUnionPayException: " + e.toString());
                    retryHostUnionPayIndex++;
                    checkHostUnionPay(domainArray);
                }
            }

            @Override
            public void onRequestError(String msg) {
                retryHostUnionPayIndex++;
                checkHostUnionPay(domainArray);
            }

            @Override
            public void onRequestTimeout(String msg) {
                retryHostUnionPayIndex++;
                checkHostUnionPay(domainArray);
            }
        });
    }
}

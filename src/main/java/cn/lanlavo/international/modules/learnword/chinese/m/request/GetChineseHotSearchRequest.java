package cn.lanlavo.international.modules.learnword.chinese.m.request;

import cn.lanlavo.international.api.request.UserRequest;

/**
 * Hot searches of the logged-in user; ChineseLearnApi fills userId.
 */
public class GetChineseHotSearchRequest extends UserRequest {
}

/*
 * User request that carries the list of characters to fetch strokes for.
 */
package cn.lanlavo.international.modules.learnword.chinese.m.request;

import cn.lanlavo.international.api.request.UserRequest;

import java.util.List;

public class GetStrokeRequest extends UserRequest {
    public List<Character> characters;
}

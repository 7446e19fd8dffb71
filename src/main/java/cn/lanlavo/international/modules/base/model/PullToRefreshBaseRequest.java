/*
 * Request base that records which refresh direction triggered the request.
 */
package cn.lanlavo.international.modules.base.model;

public class PullToRefreshBaseRequest extends BaseRequestEntity {
    public static final int TYPE_DOWN_PULL = 0;
    public static final int TYPE_UP_PULL = 1;
    /**
     * Defaults to 0, which equals TYPE_DOWN_PULL; the setter stores any int without checking it.
     */
    private int refreshType;

    public int getRefreshType() {
        return this.refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }
}

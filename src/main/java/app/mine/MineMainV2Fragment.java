/*
 * Profile fragment variant that inherits all behaviour from MineMainFragment unchanged.
 */
package app.mine;

public class MineMainV2Fragment extends MineMainFragment {
    @Override
    protected void initView() {
        super.initView();
    }
}

/*
 * RxJava subscriber that turns a raw string response into a typed result. It parses the outer
 * status envelope, decrypts its data field, then parses the plaintext into BaseResultEntity<T>
 * using a type captured from the subclass's generic argument. It ends in onSuccess or onFailure.
 * Failure codes are -1 for parse or transport errors, -2 for missing data, -3 when offline, or the
 * server's own code. Server status 999 and result code 98 also bring up the login dialog.
 */
package app.network;

import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.http.ResponseStatusModel;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.login.v.LoginActivity;
import cn.lanlavo.international.utils.AppStrings;
import cn.lanlavo.international.utils.JsonUtils;

import app.label.crypto.ResponseDecryptor;
import app.session.UserManager;
import app.util.NetworkUtils;
import login.manager.LoginManager2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Subscriber;

public abstract class JsonResponseSubscriber<T> extends Subscriber<String> {
    private Type type;
    /**
     * Set from the canOKEmpty argument; when true, a code-1 result with null content calls neither
     * onSuccess nor onFailure, and when false, onSuccess receives null.
     */
    private boolean requireContent;
    private boolean clearOnLogout;
    /**
     * Never reassigned in this class, so decrypt always receives -1.
     */
    private long userId = -1L;

    public JsonResponseSubscriber() {
        // Defaults to clearOnLogout false and canOKEmpty true.
        this(true);
    }

    public JsonResponseSubscriber(boolean canOKEmpty) {
        this(false, canOKEmpty);
    }

    public JsonResponseSubscriber(boolean clearOnLogout, boolean canOKEmpty) {
        this.clearOnLogout = clearOnLogout;
        this.requireContent = canOKEmpty;

        // 是否存在泛型参数
        Type superclass = getClass().getGenericSuperclass();
        // The superclass is parameterized only when a direct subclass fixes T, e.g. new
        // JsonResponseSubscriber<User>(){} gives BaseResultEntity<User>; otherwise type stays
        // null.
        if (superclass instanceof ParameterizedType) {
            // 存在泛型参数，获取泛型类型
            ParameterizedType mType = (ParameterizedType) superclass;
            Type[] actualTypeArguments = mType.getActualTypeArguments();
            if (actualTypeArguments != null && actualTypeArguments.length > 0) {
                // 动态创建一个用来解析的Bean对象类型
                type = new ParameterizedTypeImpl(BaseResultEntity.class, actualTypeArguments);
            }
        }
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // The offline check runs first, so a missing connection reports -3 with a localized
        // message instead of the exception text.
        if (!NetworkUtils.isConnected(BaseApplication.getInstance())) {
            onFailure(-3, AppStrings.getFormattedString(R.string.pls_check_network));
            return;
        }
        onFailure(-1, e.getMessage());
    }

    @Override
    public void onNext(String response) {
        ResponseStatusModel responseStatusModel = JsonUtils.fromJson2(response, ResponseStatusModel.class);
        if (responseStatusModel == null) {
            onFailure(-1, "Response parse error");
            return;
        }
        if (responseStatusModel.status != 1000) {
            onFailure(responseStatusModel.status, responseStatusModel.info);
            // onFailure runs first; the login dialog is reset and shown only for a logged-in user
            // when no login screen is already open.
            if (responseStatusModel.status == 999 && UserManager.getInstance().getLoginResult().userId > 0 && !BaseApplication.getInstance().hasActivity(LoginActivity.class)) {
                LoginManager2.getInstance().reset().showLoginDialog(true);
            }
            return;
        }
        String data = responseStatusModel.data;
        if(TextUtils.isEmpty(data)) {
            onFailure(-2, "Data can not be null");
            return;
        }
        String json = ResponseDecryptor.decrypt(data, userId);
        // Hook that sees the decrypted JSON before it is parsed.
        onDecrypted(json);
        BaseResultEntity<T> resultEntity = JsonUtils.fromJsonType(json, type);
        if (resultEntity == null) {
            onFailure(-2, "Content can not be null");
            return;
        }
        if (resultEntity.code == 1) {
            T content = resultEntity.content;
            if (content != null || !requireContent) {
                onSuccess(content);
            }
        } else {
            // Code 98 shows the login dialog and calls onRelogin, then still reports onFailure
            // with the server's result message.
            if (resultEntity.code == 98) {
                LoginManager2.getInstance().showLoginDialog(clearOnLogout);
                onRelogin();
            }
            onFailure(resultEntity.code, resultEntity.result);
        }
    }

    /**
     * Overridable hooks; their default bodies do nothing.
     */
    public void onRelogin() {

    }

    public void onDecrypted(String json) {

    }

    public void onFailure(int code, String msg) {

    }

    public abstract void onSuccess(T data);

}

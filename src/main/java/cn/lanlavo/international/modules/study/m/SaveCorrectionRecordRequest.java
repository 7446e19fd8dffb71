/*
 * Sends a batch of correction marks, each pairing a content id with whether that item was wrong,
 * along with the inherited UserRequest fields.
 */
package cn.lanlavo.international.modules.study.m;

import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

import java.util.List;

public class SaveCorrectionRecordRequest extends UserRequest {
    public List<CorrectionRequest> corrections;

    public static class CorrectionRequest extends BaseRequestEntity {
        public long contentId;
        public boolean isWrong;

    }
}

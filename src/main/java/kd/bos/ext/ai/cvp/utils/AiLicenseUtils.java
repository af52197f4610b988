/*
 * Checks that the "ai" feature is licensed before an AI operation runs, and shows a tip on the
 * view when it is not.
 */
package kd.bos.ext.ai.cvp.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.LicenseServiceHelper;

public class AiLicenseUtils {

    private static final String AI_FEATURE = "ai";

    /**
     * 验证AI授权，未授权时在界面提示
     * @return true 已授权；false 未授权
     */
    public static boolean validLicenseNew(IFormView view) {
        if (!LicenseServiceHelper.isLicensed(AI_FEATURE)) {
            view.showTipNotification(ResManager.loadKDString("未获得AI授权，请联系管理员。", "AiLicenseUtils_0", "bos-ext-ai"));
            return false;
        }
        return true;
    }
}

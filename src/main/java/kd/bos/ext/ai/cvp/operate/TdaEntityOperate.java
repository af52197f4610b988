/*
 * Intercepts a form operation on a saved bill and opens a modal text-difference-analysis form in
 * task-creation mode instead. beforeInvokeOperation runs a chain of checks: the parent hook, the
 * AI license, that the bill row exists in the database, and that some cvp_tda_plan row targets
 * this entity. It then collects the bill's name, number and primary key from the view model and
 * passes them as custom parameters to cvp_tda_info. Every path returns false, so the operation
 * itself never executes, and any exception becomes a generic tip plus an error log.
 */
package kd.bos.ext.ai.cvp.operate;

import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.ai.cvp.utils.AiLicenseUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TdaEntityOperate extends FormOperate {
	private static Log LOGGER = LogFactory.getLog(TdaEntityOperate.class);
	/**
	 * Form opened by this operation; the other string constants are the custom parameter keys and
	 * values handed to it.
	 */
	private static final String FORM_ID = "cvp_tda_info";
	private static final String PAGE_ID = "pageId";
	private static final String BILL_ID = "billid";
	private static final String ACTION_TYPE = "tda_operate_type";
	private static final String ACTION_TYPE_VALUE = "tda_create_task";
	private static final String KEY_TDA_BILL_NUMBER = "tda_bill_number";
	private static final String KEY_TDA_BILL_NAME = "tda_bill_name";
	private static final String TDA_ENTITY_KEY = "cvp_tda_plan";
	private static final String BUSINESS_OBJECT = "businessobject";

	@Override
	protected boolean beforeInvokeOperation(OperationResult args){
		if (!super.beforeInvokeOperation(args)) {
			return false;
		}
		try {

			// 验证授权状态
			if (!AiLicenseUtils.validLicenseNew(getView())) {
				return false;
			}

			// The primary key is looked up in the entity's own table, so a new bill that has never
			// been saved finds no row and the user is asked to save first.
			Object billId = getView().getModel().getDataEntity().getPkValue();
			String entityKey = getEntityId();
			boolean billExist = QueryServiceHelper.exists(entityKey,billId);
			if (!billExist){
				getView().showTipNotification(ResManager.loadKDString("当前单据内容未保存，请先保存", "TdaEntityOperate_1", "ai-cvp-plugin"));
				return false;
			}
			// Matches the businessobject field of cvp_tda_plan against this operation's entity id;
			// one matching plan is enough to continue.
			QFilter filter = new QFilter(BUSINESS_OBJECT, "=", entityKey);
			boolean tdaPlanExist = QueryServiceHelper.exists(TDA_ENTITY_KEY,new QFilter[]{filter});
			if (!tdaPlanExist){
				getView().showTipNotification(ResManager.loadKDString("未配置差异分析方案，请先配置", "TdaEntityOperate_2", "ai-cvp-plugin"));
				return false;
			}
			// 弹出任务创建界面
			IDataModel model = getView().getModel();
			FormShowParameter formShow = new FormShowParameter();
			StyleCss styleCss = new StyleCss();
			styleCss.setWidth("90%");
			styleCss.setHeight("90%");

			formShow.setFormId(FORM_ID);
			formShow.setCustomParam(BUSINESS_OBJECT, getEntityId());

			// A multilingual OrmLocaleValue yields the current-locale text; any other value is
			// passed through String.valueOf, so a null name is sent as "null".
			String billName;
			try {
				Object billNameLocal = model.getValue("name");
				if (billNameLocal instanceof OrmLocaleValue) {
					billName = ((OrmLocaleValue) billNameLocal).getLocaleValue();
				} else {
					billName = String.valueOf(billNameLocal);
				}
			} catch (Exception e) {
				// If reading "name" throws, an empty name is sent and the failure is logged only
				// at info level.
				billName = "";
				LOGGER.info("该单据无名称name属性");
			}

			Object number;
			try {
				// Same fallback as the name: a null number becomes "null", and an exception yields
				// an empty string.
				number = String.valueOf(model.getValue("number"));
			} catch (Exception e) {
				number = "";
				LOGGER.info("该单据无编码number属性");
			}

			// 获取单据的pkValue
			Object pkValue = 0;
			try {
				pkValue = model.getDataEntity().getPkValue();
			} catch (Exception e) {
				LOGGER.info("该单据无主键信息PkValue属性");
			}
			formShow.setCustomParam(KEY_TDA_BILL_NAME, billName);
			formShow.setCustomParam(KEY_TDA_BILL_NUMBER, number);
			formShow.setCustomParam(BILL_ID, String.valueOf(pkValue));
			formShow.setCustomParam(ACTION_TYPE, ACTION_TYPE_VALUE);
			formShow.setCustomParam(PAGE_ID, getView().getPageId());

			// Opens modally at 90% of the width and height.
			formShow.getOpenStyle().setShowType(ShowType.Modal);
			formShow.getOpenStyle().setInlineStyleCss(styleCss);

			this.getView().showForm(formShow);
		}catch (Exception e){
			this.getView().showTipNotification(ResManager.loadKDString("文本差异分析比对异常", "TdaEntityOperate_3", "ai-cvp-plugin"));
			LOGGER.error("TDA-文本差异分析-showForm,操作异常: "+e.getMessage(),e);
		}
		// Returning false is what keeps the framework from running the bound operation after the
		// form is shown.
		return false;
	}

	

}

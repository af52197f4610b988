/*
 * Starts document information extraction for a saved bill and writes the extracted values back
 * into it. beforeInvokeOperation checks in order the parent hook, the AI license, that the bill is
 * saved, that an enabled extraction mould plan exists, and that cvp_ie_relateconfig has an entry
 * for this entity. Each check that fails shows its own tip and stops the chain. When all pass, it
 * opens cvp_ie_info modally with the bill's key data and the mould id, and registers this class as
 * the close callback under action id infoExtract. closedCallBack then deserializes the returned
 * JSON and hands plain fields and table rows to CommonOperate, which fills the current bill model.
 */
package kd.bos.ext.ai.cvp.operate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.ai.cvp.entity.ResultData;
import kd.bos.ext.ai.cvp.entity.distinguish.AlgoData;
import kd.bos.ext.ai.cvp.utils.AiLicenseUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.bill.BillModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class TieEntityOperate extends FormOperate implements ICloseCallBack {

    private static Log logger = LogFactory.getLog(TieEntityOperate.class);

    /**
     * Entity holding the mould plans; only rows with enable = true are eligible.
     */
    private static final String MOULD_FORM_ID = "cvp_ie_mouldplan";
    private static final String TIE_RELATECONFIG_ENTITY = "cvp_ie_relateconfig";

    // 信息提取插件ID
    private static final String FORM_ID = "cvp_ie_info";
    private static final String ACTION_TYPE = "ie_operate_type";
    private static final String ACTION_TYPE_VALUE = "ie_create_task";
    private static final String BILL_ID = "billid";
    private static final String BILL_Name = "billName";
    private static final String BILL_Number = "billNumber";
    private static final String BUSINESS_OBJECT = "businessobject";
    private static final String PAGE_ID = "pageId";
    private static final String MOULD_ID = "mouldId";
    /**
     * Action id registered with the close callback and checked again in closedCallBack, so both
     * places must use the same value.
     */
    private static final String ACTION_ID = "infoExtract";
    private static final String KEY_RELATECONFIG_BUSOBJ = "businessobj";

    /**
     * 操作执行前校验
     * @return false操作不执行，true执行操作
     */
    @Override
    protected boolean beforeInvokeOperation(OperationResult args) {
        if (!super.beforeInvokeOperation(args)) {
            return false;
        }
        // 验证授权状态
        if (!AiLicenseUtils.validLicenseNew(this.getView())) {
            return false;
        }

        // 判断当前业务单据是否保存
        boolean isSaved = isSaved();
        if (!isSaved) {
            logger.error("未保存单据，不允许开始提取。");
            return false;
        }

        // 判断当前业务对象是否维护提取关联映射
        String entityId = getEntityId();
        DynamicObject mouldObj = queryMould();// 查询信息提取模板方案（不能为空！）
        if (mouldObj == null) {
            return false;
        }
        boolean relateConfigFlag = validRelationConfig(entityId);
        if (!relateConfigFlag) {
            return false;
        }

        // 获取单据的关键信息
        IDataModel model = this.getView().getModel();
        String billName = getBillName(model);
        Object billNumber = getBillNumber(model);

        FormShowParameter formShow = new FormShowParameter();
        formShow.setFormId(FORM_ID);
        formShow.setCustomParam(ACTION_TYPE, ACTION_TYPE_VALUE);
        // The primary key is passed as its raw object here, not converted to a string.
        formShow.setCustomParam(BILL_ID, getView().getModel().getDataEntity().getPkValue());
        formShow.setCustomParam(BILL_Name, billName);
        formShow.setCustomParam(BILL_Number, billNumber);
        formShow.setCustomParam(BUSINESS_OBJECT, entityId);
        formShow.setCustomParam(PAGE_ID, this.getView().getPageId());
        // Id of the enabled mould chosen by queryMould, sent so the extraction form knows which
        // plan to apply.
        formShow.setCustomParam(MOULD_ID, mouldObj.getPkValue());
        formShow.getOpenStyle().setShowType(ShowType.Modal);
        StyleCss styleCss = new StyleCss();
        styleCss.setWidth("90%");
        styleCss.setHeight("90%");
        formShow.getOpenStyle().setInlineStyleCss(styleCss);
        // Without this callback the values returned by the dialog would never reach rewriteBill.
        formShow.setCloseCallBack(new CloseCallBack(this.getClass().getName(), ACTION_ID));
        this.getView().showForm(formShow);
        // Returning false keeps the framework from running the bound operation; the dialog and its
        // callback do the work.
        return false;
    }

    /**
     * 验证当前业务对象是否做了提取关联设置,条件：业务实体在关联设置中存在
     * @return true 已设置；false未设置
     */
    private boolean validRelationConfig(String entityKey) {
        // A single cvp_ie_relateconfig row whose businessobj equals the entity id is enough to
        // pass.
        QFilter filter = new QFilter(KEY_RELATECONFIG_BUSOBJ, "=", entityKey);
        boolean relateConfigExist = QueryServiceHelper.exists(TIE_RELATECONFIG_ENTITY, new QFilter[]{filter});
        if (!relateConfigExist) {
            this.getView().showTipNotification(ResManager.loadKDString("业务对象未做提取关联设置，请先设置。",
                    "TieEntityOperate_2", "ai-cvp-plugin"));
            return false;
        }
        return true;
    }

    /**
     * 获取单据的编码（属性+value）
     */
    private Object getBillNumber(IDataModel model) {
        Object number;
        try {
            // String.valueOf turns a null number into "null"; an exception yields an empty string
            // logged at info level.
            number = String.valueOf(model.getValue("number"));
        } catch (Exception e) {
            number = "";
            logger.info("该单据无编码number属性");
        }
        return number;
    }

    /**
     * 获取单据的名称（属性+value）
     */
    private String getBillName(IDataModel model) {
        String name;
        try {
            Object billNameLocal = model.getValue("name");
            // A multilingual name gives its current-locale text; other values are stringified, and
            // an exception gives an empty name.
            if (billNameLocal instanceof OrmLocaleValue) {
                name = ((OrmLocaleValue) billNameLocal).getLocaleValue();
            } else {
                name = String.valueOf(billNameLocal);
            }
        } catch (Exception e) {
            name = "";
            logger.info("该单据无名称name属性");
        }
        return name;
    }

    /**
     * 查询字典，获得"是否可用"为true的模板方案
     */
    private DynamicObject queryMould() {
        // 获取信息提取模板方案信息（Enable字段）
        QFilter[] qFilters = new QFilter[] {
                new QFilter("enable", "=", true)
        };
        // Loads only the id and number fields; when several plans are enabled, the first element
        // of the result is used.
        DynamicObject[] mouldObj = BusinessDataServiceHelper.load(MOULD_FORM_ID, "id,number", qFilters);
        if (mouldObj == null || mouldObj.length < 1) {
            // Returning null here makes beforeInvokeOperation stop before the relation check.
            this.getView().showTipNotification("不存在任何可用信息提取方案，请联系管理员处理。");
            return null;
        } else {
            logger.info("返回模板的id:{}", mouldObj[0].getPkValue());
        }
        return mouldObj[0];
    }

    /**
     * 判断单据是否已保存
     */
    private boolean isSaved() {
        // An unsaved bill has no row under its primary key in its entity table, so exists returns
        // false.
        Object billId = getView().getModel().getDataEntity().getPkValue();
        String entityKey = getEntityId();
        boolean billExist = QueryServiceHelper.exists(entityKey, billId);
        if (!billExist) {
            this.getView().showTipNotification(ResManager.loadKDString("当前单据内容未保存，请先保存",
                    "TieEntityOperate_1", "ai-cvp-plugin"));
            return false;
        }
        return true;
    }

    /**
     * Handles only closes tagged infoExtract. A null return means the dialog closed without data,
     * and the bill is left unchanged.
     */
    public void closedCallBack(ClosedCallBackEvent evt) {
        String actionId = evt.getActionId();
        IFormView view = evt.getView();
        try {
            if (ACTION_ID.equals(actionId)) {
                Object returnData = evt.getReturnData();
                if (returnData == null) {
                    return;
                }
                // The cast assumes a bill model; any other model type throws, which the catch
                // below turns into a tip and an error log.
                BillModel model = (BillModel) view.getModel();
                // 改写回退的单据数据
                rewriteBill(model, returnData);
                // 成功提示
                view.showSuccessNotification(ResManager.loadKDString("提取成功,并导入数据", "TieEntityOperate_0", "bos-ext-ai"));
            }
        }catch (Exception e) {
            view.showTipNotification("Tie Exception ");
            logger.error("TIE,文档信息提取异常,操作异常: "+e.getMessage(),e);
        }
    }

    /**
     * 回写数据至当前单据中
     * @param model 单据模型
     * @param returnData 弹框页面返回的数据。此处是json格式。
     * @throws IOException
     */
    @SuppressWarnings("unchecked")
    private void rewriteBill(BillModel model, Object returnData) throws IOException {
        // 单据实体数据
        DynamicObject billObj = model.getDataEntity(true);
        // The return data is read as a JSON string of ResultData; a deserialization error
        // propagates to closedCallBack's catch.
        ResultData info = SerializationUtils.fromJsonString(String.valueOf(returnData), ResultData.class);
        AlgoData data = info.getData();
        // 普通字段,key是编码，value是值
        Map<String, String> textOCR = data.getTextOcr();
        // 分录，key是编码，value=[Map<key,value>]，里层的Map<key,value>里边key是列名，value是内容
        Map<String, List<Map<String, String>>> tablesOCR = data.getTablesOcr();
        // 表头字段（结构）
        DataEntityPropertyCollection billProperties = billObj.getDataEntityType().getProperties();

        // 单据表格所有子项,key是字项名称,value是内容
        Set<Map.Entry<String, String>> entrySet = textOCR.entrySet();
        // existEntry and insertMap are shared by both insert calls below, so whatever the
        // plain-field insert records in them is visible to the table insert. Keep that order.
        List<String> existEntry = new ArrayList<>();		// 存在的字项
        Map<String, Object> insertMap = new HashMap<>();

        // 普通文本字段插入
        CommonOperate.ordinaryTextInsert(billProperties, billObj, model, entrySet, existEntry, insertMap);
        // *表格形式文本分录插入
        CommonOperate.tableInsert(model, billProperties, tablesOCR, existEntry, insertMap);
    }

}

/*
 * Tests the three entity operations against the one-bill view from FormHost. One test runs each
 * operation and expects it to stop at the licence check with a tip and no form opened. The others
 * call TieEntityOperate's close callback directly with an action id and returned JSON, then
 * compare the bill, the tips and the success messages.
 */
package kd.bos.ext.ai.cvp.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import example.FormHost;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.form.FormView;

import org.junit.Test;

public class EntityOperateTest {

    /**
     * toString of the untouched FormHost bill; the branch test compares against it to show that
     * nothing was written.
     */
    private static final String UNCHANGED =
            "{id=1001, number=HT-0001, name=Office lease, amount=1200, entryentity=[{item=chair, qty=4}]}";

    /**
     * Calls the close callback on a fresh view without running the operation first.
     */
    private static FormView close(String actionId, Object returnData) {
        FormView view = FormHost.newView();
        new TieEntityOperate().closedCallBack(new ClosedCallBackEvent(view, actionId, returnData));
        return view;
    }

    @Test
    public void operationsStopAtTheLicence() {
        for (FormOperate operate : Arrays.asList(new TdaEntityOperate(), new TdaHistoryEntityOperate(), new TieEntityOperate())) {
            FormView view = FormHost.newView();
            operate.setView(view);
            assertFalse(operate.invokeOperation().isSuccess());
            assertEquals(Collections.singletonList("未获得AI授权，请联系管理员。"), view.tips);
            assertTrue(view.forms.isEmpty());
        }
    }

    @Test
    public void extractionIsWrittenIntoTheBill() {
        // name is a plain field and is set, and signer is no bill field and is skipped.
        // entryentity gains two rows, the second losing its unknown colour cell, and lines is no
        // entry of the bill, so it is skipped.
        FormView view = close("infoExtract", "{\"data\":{\"textOcr\":{\"name\":\"Warehouse lease\",\"signer\":\"Ann\"},"
                + "\"tablesOcr\":{\"entryentity\":[{\"item\":\"desk\",\"qty\":\"2\"},{\"item\":\"lamp\",\"colour\":\"red\"}],"
                + "\"lines\":[{\"item\":\"pen\"}]}}}");
        DynamicObject bill = view.getModel().getDataEntity();
        assertEquals("Warehouse lease", bill.get("name"));
        // amount is absent from textOcr, so it keeps its original 1200.
        assertEquals("1200", bill.get("amount"));
        DynamicObjectCollection rows = (DynamicObjectCollection) bill.get("entryentity");
        assertEquals("[{item=chair, qty=4}, {item=desk, qty=2}, {item=lamp}]", rows.toString());
        assertEquals(Collections.singletonList("提取成功,并导入数据"), view.successes);
        assertTrue(view.tips.isEmpty());
    }

    @Test
    public void callbackBranchesLeaveTheBillAlone() {
        FormView noData = close("infoExtract", null);
        FormView otherAction = close("other", "{\"data\":{\"textOcr\":{\"name\":\"x\"}}}");
        FormView notJson = close("infoExtract", "not json");
        for (FormView view : Arrays.asList(noData, otherAction, notJson)) {
            assertEquals(UNCHANGED, view.getModel().getDataEntity().toString());
            assertTrue(view.successes.isEmpty());
        }
        assertTrue(noData.tips.isEmpty());
        assertTrue(otherAction.tips.isEmpty());
        // Only unparsable data shows a tip; a null return and a foreign action id pass silently.
        assertEquals(Collections.singletonList("Tie Exception "), notJson.tips);
    }
}

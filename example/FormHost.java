// Example host: does the form runtime's part. It builds one saved bill, puts it in a BillModel and
// a view, runs an operation on it ("tda", "tdahistory", "tie") or closes the extraction dialog with
// a file's text ("extract FILE"), then prints the bill.
package example;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.ext.ai.cvp.operate.TdaEntityOperate;
import kd.bos.ext.ai.cvp.operate.TdaHistoryEntityOperate;
import kd.bos.ext.ai.cvp.operate.TieEntityOperate;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.bill.BillModel;
import kd.bos.mvc.form.FormView;

public class FormHost {

    public static void main(String[] args) throws Exception {
        FormView view = newView();
        // With no argument, args[0] throws ArrayIndexOutOfBoundsException before the usage message
        // can be shown.
        switch (args[0]) {
            case "tda":
                run(new TdaEntityOperate(), view);
                break;
            case "tdahistory":
                run(new TdaHistoryEntityOperate(), view);
                break;
            case "tie":
                run(new TieEntityOperate(), view);
                break;
            case "extract":
                // "extract" also needs args[1]. The file is read as UTF-8 and passed on unparsed
                // as the dialog's return data.
                String returnData = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
                // This calls the close callback directly with action id "infoExtract". The tests
                // show only that id writing into the bill.
                new TieEntityOperate().closedCallBack(new ClosedCallBackEvent(view, "infoExtract", returnData));
                break;
            default:
                throw new IllegalArgumentException("usage: tda | tdahistory | tie | extract FILE");
        }
        System.out.println("bill: " + view.getModel().getDataEntity());
    }

    /**
     * A view over one saved bill of the entity demo_contract, with one entry row.
     */
    public static FormView newView() {
        // The row type is built first because the bill type's entry property needs it as its item
        // type.
        DynamicObjectType rowType = new DynamicObjectType("entryentity",
                new DynamicProperty("item"), new DynamicProperty("qty"));
        DynamicObject bill = new DynamicObject(new DynamicObjectType("demo_contract", new DynamicProperty("id"),
                new DynamicProperty("number"), new DynamicProperty("name"), new DynamicProperty("amount"),
                new DynamicCollectionProperty("entryentity", rowType)));
        bill.set("id", 1001L);
        bill.set("number", "HT-0001");
        bill.set("name", "Office lease");
        // The amount is kept as the string "1200", and the tests compare it as a string.
        bill.set("amount", "1200");
        DynamicObject row = new DynamicObject(rowType);
        row.set("item", "chair");
        row.set("qty", "4");
        ((DynamicObjectCollection) bill.get("entryentity")).add(row);
        return new FormView(new BillModel(bill), "page-1001");
    }

    private static void run(FormOperate operate, FormView view) {
        // The view must be set before invokeOperation, because the operation reads the bill and
        // shows tips through it.
        operate.setView(view);
        // Without an AI licence this prints false, and no dialog opens.
        System.out.println("operation run: " + operate.invokeOperation().isSuccess());
    }
}

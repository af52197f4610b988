// Stand-in for the host's side of a form: holds its model and page id, and records and prints
// the notifications and forms it is asked to show.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;

public class FormView implements IFormView {
    public final List<String> tips = new ArrayList<>();
    public final List<String> successes = new ArrayList<>();
    public final List<FormShowParameter> forms = new ArrayList<>();
    private final IDataModel model;
    private final String pageId;

    public FormView(IDataModel model, String pageId) {
        this.model = model;
        this.pageId = pageId;
    }

    public IDataModel getModel() {
        return model;
    }

    public String getPageId() {
        return pageId;
    }

    public void showTipNotification(String msg) {
        tips.add(msg);
        System.out.println("tip: " + msg);
    }

    public void showSuccessNotification(String msg) {
        successes.add(msg);
        System.out.println("success: " + msg);
    }

    public void showForm(FormShowParameter parameter) {
        forms.add(parameter);
        System.out.println("form: " + parameter.getFormId() + " " + parameter.getCustomParams());
    }
}

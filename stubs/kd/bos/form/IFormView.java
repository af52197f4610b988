// Stand-in for the platform's form view contract.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {
    IDataModel getModel();

    String getPageId();

    void showTipNotification(String msg);

    void showSuccessNotification(String msg);

    void showForm(FormShowParameter parameter);
}

// Stand-in for the platform's form operation: the host binds it to a view and runs it.
package kd.bos.form.operate;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;

public abstract class FormOperate {
    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public String getEntityId() {
        return view.getModel().getDataEntity().getDataEntityType().getName();
    }

    protected boolean beforeInvokeOperation(OperationResult args) {
        return true;
    }

    /**
     * Runs the operation unless beforeInvokeOperation vetoes it; the result tells whether it ran.
     */
    public OperationResult invokeOperation() {
        OperationResult result = new OperationResult();
        result.setSuccess(beforeInvokeOperation(result));
        return result;
    }
}

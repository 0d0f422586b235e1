// Stand-in for KtMvp (mvp.ljb.kt), written for this project.
package mvp.ljb.kt.presenter;

import mvp.ljb.kt.contract.IModelContract;
import mvp.ljb.kt.contract.IPresenterContract;
import mvp.ljb.kt.contract.IViewContract;

/** Holds the view (set by the activity through attachView) and the model made from registerModel(). */
public abstract class BaseMvpPresenter<V extends IViewContract, M extends IModelContract> implements IPresenterContract {
    private V mvpView;
    private M model;

    public abstract Class<? extends IModelContract> registerModel();

    public V getMvpView() {
        return mvpView;
    }

    public M getModel() {
        return model;
    }

    /** Called by BaseMvpAppCompatActivity: keeps the view, then creates the model by reflection. */
    @SuppressWarnings("unchecked")
    public void attachView(V view) {
        mvpView = view;
        Class<? extends IModelContract> cls = registerModel();
        if (cls != null) {
            try {
                model = (M) cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create model " + cls.getName(), e);
            }
        }
    }
}

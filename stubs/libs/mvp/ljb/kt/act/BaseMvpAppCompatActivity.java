// Stand-in for KtMvp (mvp.ljb.kt), written for this project.
package mvp.ljb.kt.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import mvp.ljb.kt.contract.IPresenterContract;
import mvp.ljb.kt.contract.IViewContract;
import mvp.ljb.kt.presenter.BaseMvpPresenter;

/**
 * onCreate: creates the presenter from registerPresenter() by reflection, attaches this activity as
 * its view (so the activity must implement the presenter's view contract) which also creates the
 * model, then init(savedInstanceState), setContentView(getLayoutId()), initView(), initData().
 */
public abstract class BaseMvpAppCompatActivity<P extends IPresenterContract> extends AppCompatActivity implements IViewContract {
    private P presenter;

    public abstract Class<? extends P> registerPresenter();

    public abstract int getLayoutId();

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<? extends P> cls = registerPresenter();
        try {
            presenter = cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create presenter " + cls.getName(), e);
        }
        if (presenter instanceof BaseMvpPresenter) ((BaseMvpPresenter) presenter).attachView(this);
        init(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    public void init(Bundle savedInstanceState) {
    }

    public void initView() {
    }

    public void initData() {
    }

    public P getPresenter() {
        return presenter;
    }

    public void goActivity(Class<?> cls) {
        goActivity(cls, null);
    }

    public void goActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}

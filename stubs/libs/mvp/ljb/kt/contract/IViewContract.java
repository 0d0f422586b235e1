// Stand-in for KtMvp (mvp.ljb.kt), written for this project.
package mvp.ljb.kt.contract;

public interface IViewContract {
    void showToast(String text);
}

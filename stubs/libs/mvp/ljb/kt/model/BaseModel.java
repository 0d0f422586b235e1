// Stand-in for KtMvp (mvp.ljb.kt), written for this project.
package mvp.ljb.kt.model;

import mvp.ljb.kt.contract.IModelContract;

public class BaseModel implements IModelContract {
}

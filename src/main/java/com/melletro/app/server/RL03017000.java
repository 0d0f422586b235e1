package com.melletro.app.server;

import com.melletro.app.SanxinConstant;
import com.melletro.app.bean.Db3017;
import com.melletro.app.manager.CardInfoManager;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.List;

/***
 * 请求卡包基本内容
 */
public class RL03017000 extends CommonBaseReq {


    public RL03017000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K01/RL03017000";
    }

    public static class Req extends CommonReqParam {
        // 卡片样式分类编号 check by CategoryCd_String
        public String categoryCd = CardInfoManager.instance().choose3018.getCategoryCd();
        // 许可证类别 check by LicenceKind_String 注 :区分持有、赠与、授权
        public String licenceKind = SanxinConstant.licenceKind;
        // 许可证样式处理中心许可证标识符 check by LicenceAttr_String 注: 下次返回空重新查询一次
        public String licenceAttr = "";
        //是否需要包含已归档的卡片（1 ; 是  2 ； 否）check by ProFlag_String 控制是否需要包含已归档的卡片
        public String proFlag = SanxinConstant.proFlag;
        //是否需要包含赠与出去的卡片（1 ; 是  2 ； 否）check by GivenFlag_String 控制是否需要包含赠与出去的卡片
        public String givenFlag = SanxinConstant.givenFlag;
        //是否需要包含被他人授权的卡片（1 ; 是  2 ； 否）check by GrantFlag_String 控制是否需要包含被他人授权的卡片
        public String grantFlag = SanxinConstant.grantFlag;
        //是否需要包含已失效的卡片（1 ; 是  2 ； 否）check by historyFlag_String 控制是否需要包含已失效的卡片
        public String historyFlag = SanxinConstant.historyFlag;
        //模板编号 注:为一场景编号可唯一确定一个模板
        public String mockCode = "";
        //页码
        public String page = "1";

        public Req(int page) {
            this.page = "" + page;
        }
    }


    public static class Res extends CommonRespParam {
        public List<Db3017> dataRows;
        public int total;
        public String pages;
    }
}

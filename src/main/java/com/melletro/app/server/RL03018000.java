package com.melletro.app.server;

import com.melletro.app.SanxinConstant;
import com.melletro.app.bean.Db3018;
import com.melletro.app.network.CommonBaseReq;
import com.melletro.app.network.CommonReqParam;
import com.melletro.app.network.CommonRespParam;

import java.util.List;

/***
 * 卡包中的所有卡（列表）
 */
public class RL03018000 extends CommonBaseReq {


    public RL03018000(Object param) {
        super(param);
    }

    @Override
    public String postfix() {
        return "K01/RL03018000";
    }

    public static class Req extends CommonReqParam {

        // 卡片样式分类编号 check by CategoryCd_String
        public String categoryCd = SanxinConstant.categoryCd;
        // 许可证类别 check by LicenceKind_String 注 :区分持有、赠与、授权
        public String licenceKind = SanxinConstant.licenceKind;
        // 许可证样式处理中心许可证标识符 check by LicenceAttr_String 注: 下次返回空重新查询一次
        public String licenceAttr = SanxinConstant.licenceAttr;
        //是否需要包含已归档的卡片（1 ; 是  2 ； 否）check by ProFlag_String 控制是否需要包含已归档的卡片
        public String proFlag = SanxinConstant.proFlag;
        //是否需要包含赠与出去的卡片（1 ; 是  2 ； 否）check by GivenFlag_String 控制是否需要包含赠与出去的卡片
        public String givenFlag = SanxinConstant.givenFlag;
        //是否需要包含被他人授权的卡片（1 ; 是  2 ； 否）check by GrantFlag_String 控制是否需要包含被他人授权的卡片
        public String grantFlag = SanxinConstant.grantFlag;
        //是否需要包含已失效的卡片（1 ; 是  2 ； 否）check by historyFlag_String 控制是否需要包含已失效的卡片
        public String historyFlag = SanxinConstant.historyFlag;
        //模板编号 注:为一场景编号可唯一确定一个模板
        public String mockCode = SanxinConstant.mockCode;
    }


    public static class Res extends CommonRespParam {
        public int total;
        public List<Db3018> dataRows;
    }
}

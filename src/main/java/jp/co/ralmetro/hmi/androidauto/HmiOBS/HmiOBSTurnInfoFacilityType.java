package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * INVALID stays first at ordinal 0. New facilities go at the end so existing ordinals do not
 * shift.
 */
public enum HmiOBSTurnInfoFacilityType {
    //设施情报
    INVALID, //无
    INFORMATIONDESK,//问讯处
    RESTROOM,//洗手间
    SNACKBAR,//小吃店
    SHOPPINGAREAS,//购物区
    POSTBOX,//邮箱
    SPA,//SPA
    FAXSERVICES,//传真服务
    CASHMACHINES,//ATM
    MOTORWAYHOTEL,//高速公路酒店
            LOUNGES,//休息室
    MOTORWAYOASIS,//高速公路绿区
    RESTAURANTS,//餐厅
    BABYCAREROOMS,
    DOGEXERCISEAREAS,
    CONVENIENCESTORES,
    STOMAFRIENDLYTOILETS,
    SHOWERS,
    NORMALCHARGINGSTATION,//普通充电站
    QUICKCHARGINGSTATION//快速充电站
}

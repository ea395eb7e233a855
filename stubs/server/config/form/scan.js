/*<template>com.rentaza.madaptor.activitys.templates.TeForm1Activity</template>*/
// 扫码与地图：扫描字段读条码，地图字段打开地图定位
var config = {
    "title": "扫码与地图",
    "hidden_back_button": "true",
    "fields": [
        {"name": "code", "label": "物品条码", "type": "scanner", "item_width": "70"},
        {"name": "spot", "label": "地图位置", "type": "map", "item_width": "70"}
    ]
};

function init() {
    __teView.setConfig("o:" + JSON.stringify(config));
    __teView.setData("o:{}");
    __teView.create();
}

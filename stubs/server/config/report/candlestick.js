/*<template>com.rentaza.madaptor.activitys.templates.TeCandlestickChartsActivity</template>*/
// 蜡烛图: config here, data computed by the server from its report data (ReportAction$series)
function init() {
	__teView.setConfig("o:" + JSON.stringify({"title": "日线蜡烛图", "chart": {"title": "开盘、最高、最低、收盘"}}));
	__teServer.doActionAsync("report.ReportAction$series", "o:" + JSON.stringify({"chart": "ohlc"}), "show");
}

function show(code, message, data) {
	if (code != 0) {
		__teController.alert(message);
		return;
	}
	__teView.setData("o:" + JSON.stringify(data));
	__teView.create();
}

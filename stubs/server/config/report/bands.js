/*<template>com.rentaza.madaptor.activitys.templates.TeBandsLineChartsActivity</template>*/
// 区间带折线图: config here, data computed by the server from its report data (ReportAction$series)
function init() {
	__teView.setConfig("o:" + JSON.stringify({"title": "收盘价与日内区间", "chart": {"title": "收盘价，阴影为当日最低至最高"}}));
	__teServer.doActionAsync("report.ReportAction$series", "o:" + JSON.stringify({"chart": "bands"}), "show");
}

function show(code, message, data) {
	if (code != 0) {
		__teController.alert(message);
		return;
	}
	__teView.setData("o:" + JSON.stringify(data));
	__teView.create();
}

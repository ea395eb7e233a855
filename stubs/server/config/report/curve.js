/*<template>com.rentaza.madaptor.activitys.templates.TeCurveChartsActivity</template>*/
// 曲线图: config here, data computed by the server from its report data (ReportAction$series)
function init() {
	__teView.setConfig("o:" + JSON.stringify({"title": "区域销售趋势", "chart": {"title": "各区域月度销售额（万元）"}}));
	__teServer.doActionAsync("report.ReportAction$series", "o:" + JSON.stringify({"chart": "monthly", "by": "region"}), "show");
}

function show(code, message, data) {
	if (code != 0) {
		__teController.alert(message);
		return;
	}
	__teView.setData("o:" + JSON.stringify(data));
	__teView.create();
}

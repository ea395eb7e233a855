/*<template>com.rentaza.madaptor.activitys.templates.TeAnimateReplotChartsActivity</template>*/
// 动画重绘图: config here, data computed by the server from its report data (ReportAction$series)
function init() {
	__teView.setConfig("o:" + JSON.stringify({"title": "月度与累计销售", "chart": {"title": "点击图表重绘"}}));
	__teServer.doActionAsync("report.ReportAction$series", "o:" + JSON.stringify({"chart": "cumulative"}), "show");
}

function show(code, message, data) {
	if (code != 0) {
		__teController.alert(message);
		return;
	}
	__teView.setData("o:" + JSON.stringify(data));
	__teView.create();
}

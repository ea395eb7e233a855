/*<template>com.rentaza.madaptor.activitys.templates.TeFunnelChartsActivity</template>*/
// 漏斗图: config here, data computed by the server from its report data (ReportAction$series)
function init() {
	__teView.setConfig("o:" + JSON.stringify({"title": "销售漏斗", "screenOrientation": "vertical", "chart": {"title": "各阶段客户数"}}));
	__teServer.doActionAsync("report.ReportAction$series", "o:" + JSON.stringify({"chart": "funnel"}), "show");
}

function show(code, message, data) {
	if (code != 0) {
		__teController.alert(message);
		return;
	}
	__teView.setData("o:" + JSON.stringify(data));
	__teView.create();
}

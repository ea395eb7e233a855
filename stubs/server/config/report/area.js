/*<template>com.rentaza.madaptor.activitys.templates.TeSingleAreaChartsActivity</template>*/
// 面积图: config here, data computed by the server from its report data (ReportAction$series)
function init() {
	__teView.setConfig("o:" + JSON.stringify({"title": "月度销售额", "chart": {"title": "全公司月度销售额（万元）"}}));
	__teServer.doActionAsync("report.ReportAction$series", "o:" + JSON.stringify({"chart": "monthly", "by": "all"}), "show");
}

function show(code, message, data) {
	if (code != 0) {
		__teController.alert(message);
		return;
	}
	__teView.setData("o:" + JSON.stringify(data));
	__teView.create();
}

/*<template>com.rentaza.madaptor.activitys.templates.TeReportActivity</template>*/
// 点线图: config here, data computed by the server from its report data (ReportAction$series)
function init() {
	__teView.setConfig("o:" + JSON.stringify({"title": "产品月度销售", "buttons": [{"label": "按区域", "style": "out_section", "script": "__teController.openView('report/curve.js', [])"}], "chart": {"title": "各产品月度销售额（万元）"}}));
	__teServer.doActionAsync("report.ReportAction$series", "o:" + JSON.stringify({"chart": "monthly", "by": "product"}), "show");
}

function show(code, message, data) {
	if (code != 0) {
		__teController.alert(message);
		return;
	}
	__teView.setData("o:" + JSON.stringify(data));
	__teView.create();
}

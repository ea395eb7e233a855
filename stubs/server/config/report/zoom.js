/*<template>com.rentaza.madaptor.activitys.templates.TeZoomProxyChartsActivity</template>*/
// 缩放代理图: config here, data computed by the server from its report data (ReportAction$series)
function init() {
	__teView.setConfig("o:" + JSON.stringify({"title": "收盘价走势", "chart": {"title": "在下方小图中拖选日期范围"}}));
	__teServer.doActionAsync("report.ReportAction$series", "o:" + JSON.stringify({"chart": "close"}), "show");
}

function show(code, message, data) {
	if (code != 0) {
		__teController.alert(message);
		return;
	}
	__teView.setData("o:" + JSON.stringify(data));
	__teView.create();
}

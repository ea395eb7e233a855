/*<template>com.rentaza.madaptor.activitys.templates.TeDialChartsActivity</template>*/
// 仪表盘: config here, data computed by the server from its report data (ReportAction$series)
function init() {
	__teView.setConfig("o:" + JSON.stringify({"title": "目标完成率", "screenOrientation": "vertical", "chart": {"seriesDefaults": {"rendererOptions": {"min": 0, "max": 120, "intervals": [60, 90, 120], "intervalColors": ["#cc6666", "#e7e658", "#66cc66"]}}}}));
	__teServer.doActionAsync("report.ReportAction$series", "o:" + JSON.stringify({"chart": "target"}), "show");
}

function show(code, message, data) {
	if (code != 0) {
		__teController.alert(message);
		return;
	}
	__teView.setData("o:" + JSON.stringify(data));
	__teView.create();
}

/*<template>com.rentaza.madaptor.activitys.templates.TeWeb1Activity</template>*/
// 网页: html_data made from the server's region totals (ReportAction$series); the title button opens the server's page
function init() {
	__teServer.doActionAsync("report.ReportAction$series", "o:" + JSON.stringify({"chart": "share", "by": "region"}), "show");
}

function show(code, message, data) {
	if (code != 0) {
		__teController.alert(message);
		return;
	}
	var rows = "";
	for (var i = 0; i < data.series.length; i++) {
		rows += "<tr><td>" + data.series[i][0] + "</td><td>" + data.series[i][1] + "</td></tr>";
	}
	__teView.setConfig("o:" + JSON.stringify({
		"title": "区域销售汇总",
		"buttons": [{"label": "说明", "style": "out_section", "script": "__teController.openView('report/web2.js', [])"}],
		"html_data": "<html><body><h3>各区域销售额（万元）</h3><table border=\"1\"><tr><th>区域</th><th>销售额</th></tr>" + rows + "</table></body></html>"
	}));
	__teView.create();
}

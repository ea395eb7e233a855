/*<template>com.rentaza.madaptor.activitys.templates.TeWeb1Activity</template>*/
// 网页 (html_url): the server's page report/web2.htm, with a cookie set for its host (ReportAction$page gives the address)
function init() {
	__teServer.doActionAsync("report.ReportAction$page", "o:" + JSON.stringify({"path": "report/web2.htm"}), "show");
}

function show(code, message, data) {
	if (code != 0) {
		__teController.alert(message);
		return;
	}
	__teView.setConfig("o:" + JSON.stringify({
		"title": "报表说明",
		"html_url": data.url,
		"cookies": [{"name": "report_year", "value": "2014", "domain": data.host}]
	}));
	__teView.create();
}

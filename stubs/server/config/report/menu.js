/*<template>com.rentaza.madaptor.activitys.templates.TeMenu1Activity</template>*/
// 报表: the web page and the chart screens
function init() {
	__teView.setConfig("o:" + JSON.stringify({
		title: "报表",
		menus: [
			{"label": "网页", "script": "__teController.openView('report/web1.js', [])"},
			{"label": "点线图", "script": "__teController.openView('report/report.js', [])"},
			{"label": "饼图", "script": "__teController.openView('report/pie.js', [])"},
			{"label": "自定义图例饼图", "script": "__teController.openView('report/legendpie.js', [])"},
			{"label": "环形图", "script": "__teController.openView('report/ring.js', [])"},
			{"label": "漏斗图", "script": "__teController.openView('report/funnel.js', [])"},
			{"label": "仪表盘", "script": "__teController.openView('report/dial.js', [])"},
			{"label": "柱状图", "script": "__teController.openView('report/columnar.js', [])"},
			{"label": "简单柱状图", "script": "__teController.openView('report/simplecolumnar.js', [])"},
			{"label": "动画重绘图", "script": "__teController.openView('report/replot.js', [])"},
			{"label": "曲线图", "script": "__teController.openView('report/curve.js', [])"},
			{"label": "波浪线图", "script": "__teController.openView('report/waves.js', [])"},
			{"label": "虚线图", "script": "__teController.openView('report/dotted.js', [])"},
			{"label": "面积图", "script": "__teController.openView('report/area.js', [])"},
			{"label": "堆积面积图", "script": "__teController.openView('report/multiarea.js', [])"},
			{"label": "区间带折线图", "script": "__teController.openView('report/bands.js', [])"},
			{"label": "蜡烛图", "script": "__teController.openView('report/candlestick.js', [])"},
			{"label": "日期K线图", "script": "__teController.openView('report/kline.js', [])"},
			{"label": "缩放代理图", "script": "__teController.openView('report/zoom.js', [])"}
		]
	}));
	__teView.create();
}

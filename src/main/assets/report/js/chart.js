/* What the chart pages (report/demo/*.htm) share: their series named by data.labels, and the chart drawn on #chart
   with the page's defaults under the script's config.chart. */
function labels(names) {
	return $.map(names || [], function (name) { return { label: name }; });
}

function chart(series, defaults) {
	return $.jqplot('chart', series, $.extend(true, defaults, config.chart));
}

/*
 * Stands in for the server's report action ("ReportAction$series"): the series the chart screens
 * (stubs/server/config/report/*.js) draw, computed from the data file stubs/server/data/report.json
 * (sales records, stock quotes, the stage each sales lead reached); and "ReportAction$page", the address of a page the server serves.
 */
package com.rentaza.stubs.server.actions;

import com.rentaza.stubs.server.Reply;
import com.rentaza.stubs.server.Store;
import com.rentaza.stubs.server.StubServer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportAction {

	/** params: {chart: share|total|monthly|ring|funnel|target|cumulative|plan|ohlc|kline|close|bands, by: region|product|all} */
	public static Reply series(JSONObject params) throws JSONException {
		JSONObject file = new JSONObject(Store.read("report.json"));
		String chart = params.optString("chart");
		String by = params.optString("by", "region");
		JSONArray sales = file.getJSONArray("sales");
		JSONArray stock = file.getJSONArray("stock");
		JSONObject out = new JSONObject();
		switch (chart) {
			case "share":
			case "total": {
				Map<String, Double> sums = sums(sales, by, 1, 12);
				JSONArray pairs = new JSONArray(), ticks = new JSONArray(), values = new JSONArray();
				for (Map.Entry<String, Double> e : sums.entrySet()) {
					pairs.put(new JSONArray().put(e.getKey()).put(e.getValue()));
					ticks.put(e.getKey());
					values.put(e.getValue());
				}
				if (chart.equals("share")) {
					out.put("series", pairs);
				} else {
					out.put("ticks", ticks).put("series", new JSONArray().put(values));
				}
				break;
			}
			case "ring": {
				JSONArray rings = new JSONArray();
				for (int half = 0; half < 2; half++) {
					JSONArray ring = new JSONArray();
					for (Map.Entry<String, Double> e : sums(sales, by, half * 6 + 1, half * 6 + 6).entrySet()) {
						ring.put(new JSONArray().put(e.getKey()).put(e.getValue()));
					}
					rings.put(ring);
				}
				out.put("labels", new JSONArray().put("上半年").put("下半年")).put("series", rings);
				break;
			}
			case "monthly": {
				JSONArray labels = new JSONArray(), series = new JSONArray();
				for (String name : sums(sales, by, 1, 12).keySet()) {
					JSONArray row = new JSONArray();
					for (int m = 1; m <= 12; m++) {
						row.put(sum(sales, by, name, m));
					}
					labels.put(name);
					series.put(row);
				}
				out.put("ticks", monthTicks()).put("labels", labels).put("series", series);
				break;
			}
			case "cumulative":
			case "plan": {
				JSONArray month = new JSONArray(), other = new JSONArray();
				double total = 0, plan = file.getDouble("target") / 12;
				for (int m = 1; m <= 12; m++) {
					double v = sum(sales, "all", "合计", m);
					total += v;
					month.put(v);
					other.put(chart.equals("plan") ? Math.round(plan) : total);
				}
				JSONArray labels = chart.equals("plan") ? new JSONArray().put("实际").put("计划")
						: new JSONArray().put("月销售额").put("累计销售额");
				out.put("ticks", monthTicks()).put("labels", labels).put("series", new JSONArray().put(month).put(other));
				break;
			}
			case "funnel": {
				JSONArray stages = file.getJSONArray("stages"), leads = file.getJSONArray("leads"), pairs = new JSONArray();
				for (int s = 0; s < stages.length(); s++) {
					int reached = 0;
					for (int i = 0; i < leads.length(); i++) {
						if (index(stages, leads.getString(i)) >= s) reached++;
					}
					pairs.put(new JSONArray().put(stages.getString(s)).put(reached));
				}
				out.put("series", pairs);
				break;
			}
			case "target": {
				double total = 0;
				for (Double v : sums(sales, "all", 1, 12).values()) total += v;
				out.put("value", Math.round(total * 1000 / file.getDouble("target")) / 10.0).put("label", "年度目标完成率 %");
				break;
			}
			case "ohlc":
			case "kline":
			case "close":
			case "bands": {
				JSONArray quotes = new JSONArray(), closes = new JSONArray(), average = new JSONArray();
				JSONArray low = new JSONArray(), high = new JSONArray();
				for (int i = 0; i < stock.length(); i++) {
					JSONObject q = stock.getJSONObject(i);
					String date = q.getString("date");
					quotes.put(new JSONArray().put(date).put(q.getDouble("open")).put(q.getDouble("high"))
							.put(q.getDouble("low")).put(q.getDouble("close")));
					closes.put(new JSONArray().put(date).put(q.getDouble("close")));
					low.put(q.getDouble("low"));
					high.put(q.getDouble("high"));
					if (i >= 4) {
						double s = 0;
						for (int j = i - 4; j <= i; j++) s += stock.getJSONObject(j).getDouble("close");
						average.put(new JSONArray().put(date).put(Math.round(s * 20) / 100.0));
					}
				}
				if (chart.equals("ohlc")) {
					out.put("series", new JSONArray().put(quotes));
				} else if (chart.equals("kline")) {
					out.put("labels", new JSONArray().put("日K").put("5日均线")).put("series", new JSONArray().put(quotes).put(average));
				} else {
					out.put("label", "收盘价").put("series", new JSONArray().put(closes));
					if (chart.equals("bands")) out.put("bands", new JSONArray().put(low).put(high));
				}
				break;
			}
			default:
				return Reply.error(1, "未知的报表: " + chart);
		}
		return Reply.ok(out);
	}

	/** params: {path}: the address of that file of the config folder on this server, and the server's host */
	public static Reply page(JSONObject params) throws JSONException {
		String ip = StubServer.start();
		return Reply.ok(new JSONObject().put("url", "http://" + ip + "/config/" + params.getString("path"))
				.put("host", ip.substring(0, ip.indexOf(':'))));
	}

	private static JSONArray monthTicks() {
		JSONArray ticks = new JSONArray();
		for (int m = 1; m <= 12; m++) ticks.put(m + "月");
		return ticks;
	}

	/** amounts of the months given, summed per region/product in the file's order ("all": one sum, 合计) */
	private static Map<String, Double> sums(JSONArray sales, String by, int fromMonth, int toMonth) {
		Map<String, Double> sums = new LinkedHashMap<>();
		for (int i = 0; i < sales.length(); i++) {
			JSONObject r = sales.optJSONObject(i);
			int m = r.optInt("month");
			if (m < fromMonth || m > toMonth) continue;
			String key = by.equals("all") ? "合计" : r.optString(by);
			sums.put(key, sums.getOrDefault(key, 0.0) + r.optDouble("amount"));
		}
		return sums;
	}

	private static double sum(JSONArray sales, String by, String name, int month) {
		Double v = sums(sales, by, month, month).get(name);
		return v == null ? 0 : v;
	}

	private static int index(JSONArray names, String name) {
		for (int i = 0; i < names.length(); i++) {
			if (names.optString(i).equals(name)) return i;
		}
		return -1;
	}
}

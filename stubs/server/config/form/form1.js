/*<template>com.rentaza.madaptor.activitys.templates.TeForm1Activity</template>*/
// 事件上报表单：读取、校验、提交到服务器，再打开时显示已保存的记录
var config = {
    "title": "事件上报",
    "hidden_back_button": "true",
    "label_width": "28",
    "height": "8",
    "buttons": [
        {"label": "提交", "script": "submitForm()", "style": "bottom"},
        {"label": "清空描述", "script": "clearDescription()", "style": "in_section"}
    ],
    "fields": [
        {"name": "reporter", "label": "上报人", "type": "text", "item_width": "70", "required": true},
        {"name": "phone", "label": "联系电话", "type": "numeric", "item_width": "70", "format": "^\\d{7,11}$"},
        {"name": "category", "label": "事件类别", "type": "combo", "item_width": "70", "required": true,
            "options": [{"fire": "消防"}, {"traffic": "交通"}, {"security": "治安"}]},
        {"name": "level", "label": "紧急程度", "type": "radiobox", "visual_type": "1", "item_width": "70",
            "options": [{"normal": "一般"}, {"urgent": "紧急"}]},
        {"name": "objects", "label": "涉及对象", "type": "checkbox", "visual_type": "1", "item_width": "70",
            "options": [{"people": "人员"}, {"vehicle": "车辆"}, {"building": "房屋"}]},
        {"name": "departments", "label": "协办部门", "type": "checkbox", "item_width": "70",
            "options": [{"police": "公安"}, {"medical": "医疗"}, {"city": "城管"}]},
        {"name": "source", "label": "信息来源", "type": "radiobox", "item_width": "70",
            "options": [{"phone": "电话"}, {"patrol": "巡查"}]},
        {"name": "split1", "type": "splitline", "height": "2", "splitline_image": "image/item_bg.png"},
        {"name": "happen_date", "label": "日期", "type": "datetimepicker", "datetime_style": "date", "label_width": "15", "item_width": "48"},
        {"name": "happen_time", "label": "时间", "type": "datetimepicker", "datetime_style": "time", "label_width": "15", "item_width": "48", "new_line": false},
        {"name": "deadline", "label": "处理时限", "type": "datetimepicker", "datetime_style": "datetime", "item_width": "70"},
        {"name": "people", "label": "人数", "type": "numeric", "label_width": "15", "item_width": "48", "on_change_script": "calcLoss()"},
        {"name": "unit_loss", "label": "人均损失", "type": "numeric", "label_width": "15", "item_width": "48", "new_line": false, "on_change_script": "calcLoss()"},
        {"name": "total_loss", "label": "损失合计", "type": "text", "item_width": "70", "read_only": "true"},
        {"name": "description", "label": "事件描述", "type": "text", "style": "label_top", "item_width": "98", "multi_line": "3"},
        {"name": "gps", "label": "当前位置", "type": "location", "item_width": "70"},
        {"name": "address", "label": "发生地点", "type": "text", "item_width": "70", "link_script": "useLocation()"},
        {"name": "case_no", "label": "事件编号", "type": "link", "item_width": "70", "link_script": "makeCaseNo()"},
        {"name": "duty_phone", "label": "值班电话", "type": "telephone", "item_width": "70"},
        {"name": "status", "label": "状态", "type": "text", "item_width": "70", "enabled": "false"},
        {"name": "split2", "type": "splitline", "height": "2", "splitline_image": "image/item_bg.png"},
        {"name": "notice", "label": "填报说明", "type": "html", "item_width": "70", "height": "12"},
        {"name": "photo", "label": "示意图", "type": "file", "file_style": "p", "item_width": "70", "height": "12"},
        {"name": "attachments", "label": "附件", "type": "file", "item_width": "70", "file_operation": ["U", "D", "OP"]},
        {"name": "code", "label": "物品条码", "type": "scanner", "item_width": "70"},
        {"name": "spot", "label": "地图位置", "type": "map", "item_width": "70"},
        {"name": "tools", "type": "button", "vertical_layout": "false", "width": "90", "item_width": "98", "text_font": {"font_size": "12"},
            "buttons": [{"text": "生成事件编号", "script": "makeCaseNo()", "font_color": "212121",
                "background_image": "image/button_bg.png", "background_image_click": "image/button_bg_pressed.png"}]}
    ]
};

var RECORD_KEY = "event-1";

function init() {
    __teView.setConfig("o:" + JSON.stringify(config));
    __teServer.doActionAsync("com.rentaza.madaptor.form.action.FormAction$load",
        "o:" + JSON.stringify({"__key": RECORD_KEY}), "onLoaded");
}

function onLoaded(code, msg, data) {
    if (code != 0) {
        __teController.alert(msg);
        return;
    }
    __teView.setData("o:" + JSON.stringify(data));
    __teView.create();
}

// 当前表单的值（refreshTeViewData 在运行脚本前已从界面收集）
function formData() {
    return JSON.parse(String(__teView.getData()).substring(2));
}

function refreshFields(data) {
    __teView.setData("o:" + JSON.stringify(data));
    __teView.call(["s:refresh_field"]);
}

function calcLoss() {
    var data = formData();
    var people = parseFloat(data.people), unit = parseFloat(data.unit_loss);
    data.total_loss = (isNaN(people) || isNaN(unit)) ? "" : String(people * unit);
    refreshFields(data);
}

function useLocation() {
    var data = formData();
    if (!data.gps) {
        __teController.alert("请先获取当前位置");
        return;
    }
    data.address = "坐标 " + data.gps.replace("\n", " ");
    refreshFields(data);
}

function makeCaseNo() {
    var data = formData();
    var day = data.happen_date ? data.happen_date.replace(/-/g, "") : "00000000";
    data.case_no = "SJ" + day + "-" + (data.category && data.category.length ? data.category[0] : "x");
    refreshFields(data);
}

function clearDescription() {
    var data = formData();
    data.description = "";
    refreshFields(data);
}

function isEmpty(value) {
    return value == null || value === "" || (value instanceof Array && value.length == 0);
}

function submitForm() {
    var data = formData();
    for (var i = 0; i < config.fields.length; i++) {
        var field = config.fields[i];
        var value = data[field.name];
        if (field.required && isEmpty(value)) {
            __teController.alert(field.label + "不能为空");
            return;
        }
        if (field.format && !isEmpty(value) && !new RegExp(field.format).test(value)) {
            __teController.alert(field.label + "格式错误");
            return;
        }
    }
    __teServer.doActionAsync("com.rentaza.madaptor.form.action.FormAction$save",
        "o:" + JSON.stringify(data), "onSaved");
}

function onSaved(code, msg, data) {
    if (code == 0) {
        __teView.setData("o:" + JSON.stringify(data));
        __teView.call(["s:refresh"]);
    }
    __teController.alert(msg);
}

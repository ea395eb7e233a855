/*<template>com.rentaza.madaptor.activitys.templates.TeForm1Activity</template>*/
// 附件：选文件或拍照附上，上传到服务器（remote:<id>），再下载、预览；菜单里是三种相机模板
var config = {
    "title": "附件",
    "hidden_back_button": "true",
    "buttons": [
        {"label": "上传", "script": "uploadAttachments()", "style": "bottom"},
        {"label": "相机", "script": "__teController.openView('camera/kcamera.js', [])", "style": "in_section"},
        {"label": "系统相机", "script": "__teController.openView('camera/sys.js', [])", "style": "in_section"},
        {"label": "系统相机（原图）", "script": "__teController.openView('camera/system.js', [])", "style": "in_section"}
    ],
    "fields": [
        {"name": "attachments", "label": "附件", "type": "file", "item_width": "70",
            "file_operation": ["U", "D", "OP", "LP", "PU", "P1"]}
    ]
};

function init() {
    __teView.setConfig("o:" + JSON.stringify(config));
    __teView.setData("o:{}");
    __teView.create();
}

// 本地文件（local:）上传后换成服务器上的 remote:<id>，字段随之刷新
function uploadAttachments() {
    var data = JSON.parse(String(__teView.getData()).substring(2));
    __teServer.uploadFilesAsync("a:" + JSON.stringify(data.attachments || []), "onUploaded");
}

function onUploaded(failed, msg, files) {
    __teView.setData("o:" + JSON.stringify({"attachments": files}));
    __teView.call(["s:refresh_field"]);
    __teController.alert(failed == 0 ? "上传成功" : "上传失败：" + msg);
}

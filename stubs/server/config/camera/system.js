/*<template>com.rentaza.madaptor.activitys.templates.KCameraOfSystemActivity</template>*/
// 系统相机把原图写到指定文件，再压缩为JPEG（模板不运行脚本）

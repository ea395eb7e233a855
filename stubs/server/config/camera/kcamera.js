/*<template>com.rentaza.madaptor.activitys.templates.KCameraActivity</template>*/
// 相机：拍一张照片，保存或放弃（模板不运行脚本）

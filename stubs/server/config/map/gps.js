/*<template>com.rentaza.madaptor.activitys.templates.MessageAlertDialog</template>*/
// Asks to open the location settings: a screen of its own, no script runs.
